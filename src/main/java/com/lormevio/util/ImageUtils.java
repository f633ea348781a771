/*
 * Image helpers: a Fresco view for a URL, JPEG bytes from a file, and EXIF-based rotation. The
 * degrees from readExifRotation, passed to rotateBitmap, turn the stored pixels to the orientation
 * that the EXIF tag describes.
 */
package com.lormevio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * An image view filling its parent that loads the image at url.
     */
    public static SimpleDraweeView createImageView(Context context, String url) {
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Fresco must already be initialised, as LormevioFund.onCreate does.
        imageView.setImageURI(url);
        return imageView;
    }

    /**
     * 载入jpeg格式字节码
     */
    public static byte[] loadJpegBytes(String filePath) {
        byte[] imgBytes = null;
        // An empty path, or a file that BitmapFactory cannot decode, gives null.
        Bitmap bitmap = StringUtils.isEmpty(filePath) ? null : BitmapFactory.decodeFile(filePath);
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The whole image is decoded to a bitmap and re-encoded at quality 100, so the result
            // is JPEG whatever the input format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            try {
                stream.flush();
                imgBytes = stream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.close(stream);
            }
        }
        return imgBytes;
    }

    /**
     * 读取照片exif信息中的旋转角度
     * @param path 照片路径
     */
    public static int readExifRotation(String path) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (rotation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;

                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;

                // Normal, flipped, transposed and unknown orientations all give 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when the file cannot be read; the angle is then 0.
        return 0;
    }

    public static Bitmap rotateBitmap(int orientationDegree, Bitmap bitmap) {
        if (null == bitmap) return null;
        Matrix m = new Matrix();
        m.postRotate(orientationDegree);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // With filter true the rotated image is smoothed; for 90 or 270 degrees the result has
        // width and height swapped, for example 400x300 becomes 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
    }
}
