/*
 * Holds one failure report for MonitorUtils. The constructor is private, so instances come only
 * from Builder. The three identifying fields are fixed when Builder is created, and the optional
 * codes and texts stay null until their setter runs. Fields are package-private so MonitorUtils
 * can read them directly.
 */
package com.elvano.sdk.drabetro.common.monitor;

/**
 * One failure report: where it happened (sub profession such as "fb", "google", "dmm"), whose
 * side (client/server), why (developer/channel/user), the codes and texts.
 */
public class MonitorData {

	/**
	 * Required and final, unlike the optional excCode through excDetail below.
	 */
	final String subProfession;
	final String excType;
	final String excReason;
	String excCode;
	String excThirdCode;
	String excTitle;
	String excDesc;
	String excDetail;

	private MonitorData(String subProfession, String excType, String excReason) {
		this.subProfession = subProfession;
		this.excType = excType;
		this.excReason = excReason;
	}

	public static class Builder {

		private final MonitorData data;

		public Builder(String subProfession, String excType, String excReason) {
			data = new MonitorData(subProfession, excType, excReason);
		}

		public Builder excCode(String code) {
			data.excCode = code;
			return this;
		}

		public Builder excThirdCode(String code) {
			data.excThirdCode = code;
			return this;
		}

		public Builder excTitle(String title) {
			data.excTitle = title;
			return this;
		}

		public Builder excDesc(String desc) {
			data.excDesc = desc;
			return this;
		}

		public Builder excDetail(String detail) {
			data.excDetail = detail;
			return this;
		}

		/**
		 * Returns the same instance the builder keeps editing, so setter calls made after build
		 * still change it.
		 */
		public MonitorData build() {
			return data;
		}
	}
}
