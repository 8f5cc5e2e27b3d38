// Stand-in for AMap's GeocodeResult: the answer of an address-to-place search.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
