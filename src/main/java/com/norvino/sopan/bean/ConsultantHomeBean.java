/*
 * The response for a consultant's home page, grouping profile, services with their price info,
 * certificates and share data; the nested static classes mirror the JSON objects.
 */
package com.norvino.sopan.bean;

import com.zendemex.base.bean.ShareInfoBean;

import java.util.List;

/**
 * A consultant's home: profile (consultantVo), services and share card data.
 */
public class ConsultantHomeBean {
    public ConsultantVo consultantVo;
    public List<ConsultingServiceVo> consultingServiceVoList;
    /**
     * shareInfo is a list, not a single ShareInfoBean, so share data can come with several
     * entries.
     */
    public List<ShareInfoBean> shareInfo;
    public String shareUrl;
    /**
     * intention and yearCheck are plain ints, so absent values read as 0.
     */
    public int intention;
    public List<Certificate> certificates;
    public String serviceStr;
    public String cityName;
    public String consultTime;
    public String consultationMessage;
    public int yearCheck;

    public static class ConsultantVo {
        public List<CoversBean> covers;
        public String realName;
        public String nickName;
        public String workingYears;
    }

    public static class ConsultingServiceVo {
        public PriceInfo priceInfo;
        public long serviceId;
        public long longServiceId;
    }

    public static class PriceInfo {
        public long startDuration;
        public double startPrice;
        public double price;
    }

    public static class Certificate {
        public String name;
    }
}
