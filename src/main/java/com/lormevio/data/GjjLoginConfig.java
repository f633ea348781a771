/*
 * Holds a response with a code, a description and one ResultsEntity payload. The payload is a tree
 * read top-down: maintenance flag and hint, location data, a list of ConfigEntity items each with
 * its InputEntity specs, question and related-link lists, forgot-password text and a second menu
 * list. Fields are public, and most also have plain getters and setters. getInvokeurl is the one
 * getter that changes its value, passing the stored url through AppSettings.formatUrl.
 */
package com.lormevio.data;

import com.lormevio.nets.JsonObject;
import com.lormevio.util.AppSettings;

import java.io.Serializable;
import java.util.List;

@JsonObject
public class GjjLoginConfig {

	public int code;
	public String desc;
	public ResultsEntity results;

	public void setCode(int code) {
		this.code = code;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setResults(ResultsEntity results) {
		this.results = results;
	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public ResultsEntity getResults() {
		return results;
	}

	/**
	 * ResultsEntity does not override toString, so results prints as class name and hash code, or
	 * as null.
	 */
	@Override
	public String toString() {
		return "GjjLoginConfig{" +
				"code=" + code +
				", desc='" + desc + '\'' +
				", results=" + results +
				'}';
	}


	/**
	 * maintain and forgotPWD have no accessors and are reachable only as public fields.
	 */
	@JsonObject
	public static class ResultsEntity {
		public MaintainInfo maintain;
		public String maintainflag;
		public String confighint;
		public String confighintlink;
		public String locname;

		public String addressCode;
		public String invokeurl;
		public List<ConfigEntity> config;
		public List<QuestionsEntity> questions;
		public List<ResultsEntity.RegardsEntity> regards;
		public ForgotPWD forgotPWD;

		//新版的底部菜单
		public List<GjjHomeEntryItemData> newquestions;

		public String getLocname() {
			return locname;
		}

		public void setLocname(String locname) {
			this.locname = locname;
		}

		public void setMaintainflag(String maintainflag) {
			this.maintainflag = maintainflag;
		}

		public void setConfighint(String confighint) {
			this.confighint = confighint;
		}

		public void setConfighintlink(String confighintlink) {
			this.confighintlink = confighintlink;
		}

		public void setAddressCode(String addressCode) {
			this.addressCode = addressCode;
		}

		public void setInvokeurl(String invokeurl) {
			this.invokeurl = invokeurl;
		}

		public void setConfig(List<ConfigEntity> config) {
			this.config = config;
		}

		public void setQuestions(List<QuestionsEntity> questions) {
			this.questions = questions;
		}

		public void setRegards(List<ResultsEntity.RegardsEntity> regards) {
			this.regards = regards;
		}

		public String getMaintainflag() {
			return maintainflag;
		}

		public String getConfighint() {
			return confighint;
		}

		public String getConfighintlink() {
			return confighintlink;
		}

		public String getAddressCode() {
			return addressCode;
		}

		/**
		 * Returns the value passed through AppSettings.formatUrl on each read, so code reading the
		 * public invokeurl field directly gets the unformatted string.
		 */
		public String getInvokeurl() {
			return AppSettings.formatUrl(invokeurl);
		}

		public List<ConfigEntity> getConfig() {
			return config;
		}

		public List<QuestionsEntity> getQuestions() {
			return questions;
		}

		public List<ResultsEntity.RegardsEntity> getRegards() {
			return regards;
		}

		/**
		 * Menu entries kept beside questions; neither list is derived from the other.
		 */
		public List<GjjHomeEntryItemData> getNewquestions() {
			return newquestions;
		}

		public void setNewquestions(List<GjjHomeEntryItemData> newquestions) {
			this.newquestions = newquestions;
		}

		/**
		 * 忘记密码
		 */
		public static class ForgotPWD{
			/**
			 * Prompt text and button label, read as public fields since the class has no
			 * accessors.
			 */
			public String title;
			public String content;
			public String btnTitle;
			/**
			 * 1：url
			 * 2：原生页面
			 * 其他：空白icon
			 */
			public String btnType;
			/**
			 * Extra value stored next to btnType; this class does not interpret it.
			 */
			public String param;

			/**
			 * 1：url
			 * 2：原生页面
			 * 其他：空白icon
			 */
			public String androidTarget;

		}

		/**
		 * Related-link entry; only rtitle, rsummary and rlink have accessors, while the other
		 * fields are public only.
		 */
		@JsonObject
		public static class RegardsEntity {
			/**
			 * Targets are kept per platform, one field for Android and one for iOS.
			 */
			public String androidTarget;
			public String iOSParam;
			public boolean clickable;
			public String highlightText;
			public String type;
			public String rtitle;
			public String rsummary;
			public String rlink;

			public String getRtitle() {
				return rtitle;
			}

			public void setRtitle(String rtitle) {
				this.rtitle = rtitle;
			}

			public String getRsummary() {
				return rsummary;
			}

			public void setRsummary(String rsummary) {
				this.rsummary = rsummary;
			}

			public String getRlink() {
				return rlink;
			}

			public void setRlink(String rlink) {
				this.rlink = rlink;
			}
		}

		/**
		 * Pairs a question text with its link, both plain strings.
		 */
		@JsonObject
		public static class QuestionsEntity {
			public String ques;
			public String qlink;

			public void setQues(String ques) {
				this.ques = ques;
			}

			public void setQlink(String qlink) {
				this.qlink = qlink;
			}

			public String getQues() {
				return ques;
			}

			public String getQlink() {
				return qlink;
			}
		}

		/**
		 * One entry: a name, a parameter and its ordered list of InputEntity specs.
		 */
		@JsonObject
		public static class ConfigEntity {
			public String lname;
			public String lparam;
			public List<InputEntity> input;

			public void setLname(String lname) {
				this.lname = lname;
			}

			public void setLparam(String lparam) {
				this.lparam = lparam;
			}

			public void setInput(List<InputEntity> input) {
				this.input = input;
			}

			public String getLname() {
				return lname;
			}

			public String getLparam() {
				return lparam;
			}

			public List<InputEntity> getInput() {
				return input;
			}

			/**
			 * The only class in this tree that implements Serializable, so an InputEntity can go
			 * through Java serialization alone. All fields are Strings, and a new field of a
			 * non-serializable type would make serialization fail.
			 */
			@JsonObject
			public static class InputEntity implements Serializable {
				public String paramname;
				public String paramsubmit;
				public String paramsubmit_reflection;
				public String hint;
				public String value;
				public String btn;

				public void setParamname(String paramname) {
					this.paramname = paramname;
				}

				public void setParamsubmit(String paramsubmit) {
					this.paramsubmit = paramsubmit;
				}

				public void setParamsubmit_reflection(String paramsubmit_reflection) {
					this.paramsubmit_reflection = paramsubmit_reflection;
				}

				public void setHint(String hint) {
					this.hint = hint;
				}

				public void setValue(String value) {
					this.value = value;
				}

				public void setBtn(String btn) {
					this.btn = btn;
				}

				public String getParamname() {
					return paramname;
				}

				public String getParamsubmit() {
					return paramsubmit;
				}

				public String getParamsubmit_reflection() {
					return paramsubmit_reflection;
				}

				public String getHint() {
					return hint;
				}

				public String getValue() {
					return value;
				}

				public String getBtn() {
					return btn;
				}
			}
		}
	}
}
