/*
 * Sends one multipart/form-data POST over a single HttpURLConnection and returns the reply body.
 * The constructor sets up the connection and picks the boundary. The first addFormField or
 * addFilePart opens the request body, and parts go onto it in call order. readResponse must come
 * last: it writes the closing boundary, closes the body, checks the status and records the
 * server's Date header for getServerDate. writer exists only after ensureWriter has run, so at
 * least one part must be added before readResponse.
 */
package com.belnorex.yystat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

public class MultipartUploader {
    /**
     * A random UUID makes it unlikely that the delimiter text also appears inside a part's
     * content.
     */
    private final String boundary;
    private HttpURLConnection connection;
    private String charset;
    private long serverDate;

    private OutputStream output;
    private PrintWriter writer;

    public MultipartUploader(String url, String charset) throws IOException {
        this.charset = charset;

        // creates a unique boundary
        boundary = UUID.randomUUID().toString();

        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type",
                "multipart/form-data; boundary=" + boundary);
        connection.setRequestProperty("User-Agent", "lormevio_yystat");
    }

    /**
     * Text headers go through writer and file bytes go straight to output, both over the same
     * stream. The PrintWriter autoflushes only on println, printf and format, not on append, so
     * each method flushes explicitly.
     */
    private void ensureWriter() throws IOException {
        if(writer == null) {
            output = connection.getOutputStream();
            writer = new PrintWriter(new OutputStreamWriter(output, charset),
                    true);
        }
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    /**
     * Each part is laid out as a boundary line, headers, a blank line, then the value, with every
     * line ending in CRLF.
     */
    public void addFormField(String name, String value) throws IOException {
        ensureWriter();
        writer.append("--").append(boundary).append("\r\n");
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"")
                .append("\r\n");
        writer.append("Content-Type: text/plain; charset=").append(charset).append("\r\n");
        writer.append("\r\n");
        writer.append(value).append("\r\n");
        writer.flush();
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        ensureWriter();
        String fileName = uploadFile.getName();
        writer.append("--").append(boundary).append("\r\n");
        writer.append("Content-Disposition: form-data; name=\"").append(fieldName).append("\"; filename=\"").append(fileName).append("\"")
                .append("\r\n");
        // For a file name whose extension it does not recognise, guessContentTypeFromName returns
        // null, and append then writes the text "null".
        writer.append("Content-Type: ").append(URLConnection.guessContentTypeFromName(fileName)).append("\r\n");
        writer.append("Content-Transfer-Encoding: binary").append("\r\n");
        writer.append("\r\n");
        // The header text must be flushed before raw bytes go to output, or buffered headers would
        // land after the file content.
        writer.flush();

        FileInputStream inputStream = new FileInputStream(uploadFile);
        try {
            byte[] buffer = new byte[4096];
            int bytesRead = -1;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            output.flush();
        } finally {
            inputStream.close();
        }

        // This CRLF ends the binary content so the next boundary starts on its own line.
        writer.append("\r\n");
        writer.flush();
    }

    public String readResponse() throws IOException {
        StringBuilder sb = new StringBuilder();

        // The closing delimiter is the boundary followed by "--". Closing the writer also closes
        // output and ends the request body.
        writer.append("--").append(boundary).append("--").append("\r\n").flush();
        writer.close();

        int status = connection.getResponseCode();
        // The Date header is parsed to epoch milliseconds, with 0 when the header is absent.
        serverDate = connection.getHeaderFieldDate("Date", 0L);
        // Only status 200 is accepted. Any other status, including other 2xx codes, throws.
        if (status == HttpURLConnection.HTTP_OK) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            connection.disconnect();
        } else {
            throw new IOException("Server returned non-OK status: " + status);
        }

        return sb.toString();
    }

    public long getServerDate() {
        return serverDate;
    }
}
