// Stand-in for the Gensee SDK's DocInfo: a live-room event's data; none arrive here.
package com.gensee.entity;

public class DocInfo {
}
