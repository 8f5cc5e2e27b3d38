/*
 * Wraps certificate display content in a single content field holding text, image paths and URLs,
 * and dates kept as strings.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class CertificateResponse extends BaseEntity {

    public CertificateContent content;

    /**
     * Non-static inner class, so an instance needs an enclosing CertificateResponse to be created.
     */
    public class CertificateContent extends BaseEntity{
        public String backgroundImgPath;
        public String backgroundImgUrl;
        public String context;
        public String createTime;
        public String direction;
        public String expirationTime;
        public String headImgPath;
        public String headImgUrl;
        public String issuedBy;
        public String name;
        public String serialNum;
        public String serialNumStr;
        public String showHead;
        public String stampImgPath;
        public String stampImgUrl;
        public String title;
    }
}
