package com.norvino.sopan.bean;

/** My own review, with whether it may be deleted or changed and why not. */
public class MineEvaluationBean {
    public Integer score;
    public String content;
    public Integer isCanDelete;
    public String deleteDes;
    public Integer isCanUpdate;
    public String updateDes;
}
