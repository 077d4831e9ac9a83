package com.norvino.sopan.bean;

/**
 * The review state of a counsellor's resume: applyStep 1 filling in, 2 submitted; status -1 failed,
 * 0 waiting, 1 passed. summary is the reviewer's note, submitAudit the time of submission.
 */
public class ApplyStatusParser {
    public Integer applyStep;
    public int status;
    public long updateTime;
    public String summary;
    public String submitAudit;

    public Integer getApplyStep() {
        return applyStep;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getSummary() {
        return summary;
    }

    public String getSubmitAudit() {
        return submitAudit;
    }
}
