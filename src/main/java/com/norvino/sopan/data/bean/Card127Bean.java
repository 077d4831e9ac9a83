package com.norvino.sopan.data.bean;

import java.util.List;

/**
 * Card 127, a custom consultant: avatar, name, identity (1: certified), city, introduction,
 * price, counts, level (intention), service icons and the scheme of the consultant's page.
 */
public class Card127Bean {
    public String cover;
    public String nickName;
    public int identity;
    public String cityName;
    public String consultDesc;
    public Double price;
    public Integer consultCount;
    public Integer consultEvaluationCount;
    public int intention;
    public List<String> supportService;
    public String scheme;
}
