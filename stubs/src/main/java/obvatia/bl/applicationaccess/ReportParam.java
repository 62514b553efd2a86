// Stand-in for the application server's ReportParam class, which can't be had; holds only what the portal uses.
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class ReportParam extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long reportRunId;
	private long value;

	public ReportParam() {
	}

	public ReportParam(long value) {
		this.value = value;
	}

	public long getReportRunId() {
		return reportRunId;
	}

	public void setReportRunId(long reportRunId) {
		this.reportRunId = reportRunId;
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}
}
