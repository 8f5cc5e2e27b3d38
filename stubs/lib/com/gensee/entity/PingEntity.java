// Stand-in for the Gensee SDK's PingEntity: a live-room event's data; none arrive here.
package com.gensee.entity;

public class PingEntity {
}
