package com.jalvidor.base.ui.entity;

import base.BaseEntity;

public class LogoutStatus extends BaseEntity {
    public int logout_status;
}
