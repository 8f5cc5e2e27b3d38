// Stand-in for AMap's PoiItemDetail: the details of one point of interest.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
