package com.norvino.sopan.bean;

import java.util.List;

/** The empty state of my consultations: a picture, a recommendation and a button. */
public class ConsultListEmptyBean {
    public List<CoversBean> cover;
    public CardButtonBean buttonVo;
    public String emptyRecommendWord;
}
