/*
 * Activity base that holds a report-closed flag and a cert dialog, null until a subclass sets it.
 */
package com.jalvidor.base.ui.activity;

import com.jalvidor.base.view.CertDialog;

public class ReportDisplayActivity extends TitlebarActivity {

    protected  boolean reportClose = false;
    protected CertDialog certDialog = null;

    public CertDialog getCertDialog() {
        return certDialog;
    }

    public void setReportClose(boolean isClose){
        reportClose =isClose;
    }
}
