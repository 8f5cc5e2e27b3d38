/*
 * Holds four lists of endpoint strings, named ws, wss, http and https, and carries them across a
 * Parcel as string lists. The lists are written and read back in that same order. Every list has a
 * setter, but only wss has a getter.
 */
package com.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GingerEndpointsEntity implements Parcelable {

    private ArrayList<String> ws;
    private ArrayList<String> wss;
    private ArrayList<String> http;
    private ArrayList<String> https;

    public GingerEndpointsEntity() {
    }

    /**
     * Returns the stored list itself rather than a copy, so changes the caller makes to it alter
     * this entity.
     */
    public ArrayList<String> getWss() {
        return wss;
    }

    public void setHttp(ArrayList<String> http) {
        this.http = http;
    }

    public void setHttps(ArrayList<String> https) {
        this.https = https;
    }

    public void setWs(ArrayList<String> ws) {
        this.ws = ws;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show up here. The
     * same holds for the other three setters.
     */
    public void setWss(ArrayList<String> wss) {
        this.wss = wss;
    }

    @Override
    public String toString() {
        return "GingerEndpointsEntity{" +
                "ws=" + ws +
                ", wss=" + wss +
                ", http=" + http +
                ", https=" + https +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null lists survive the round trip, because writeStringList marks a null list and
        // createStringArrayList then returns null for it. The four calls must stay in the same
        // order as the reads in the Parcel constructor.
        dest.writeStringList(this.ws);
        dest.writeStringList(this.wss);
        dest.writeStringList(this.http);
        dest.writeStringList(this.https);
    }

    protected GingerEndpointsEntity(Parcel in) {
        this.ws = in.createStringArrayList();
        this.wss = in.createStringArrayList();
        this.http = in.createStringArrayList();
        this.https = in.createStringArrayList();
    }

    public static final Creator<GingerEndpointsEntity> CREATOR = new Creator<GingerEndpointsEntity>() {
        @Override
        public GingerEndpointsEntity createFromParcel(Parcel source) {
            return new GingerEndpointsEntity(source);
        }

        @Override
        public GingerEndpointsEntity[] newArray(int size) {
            return new GingerEndpointsEntity[size];
        }
    };
}
