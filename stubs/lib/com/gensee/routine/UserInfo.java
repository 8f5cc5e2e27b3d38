// Stand-in for the Gensee SDK's UserInfo: a live-room member; none join here.
package com.gensee.routine;

public class UserInfo {
}
