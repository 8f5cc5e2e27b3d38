/*
 * Holds a single upload token string in a public field; it is null until assigned.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class UploadTokenResult extends BaseEntity {

    public String upload_token;
}
