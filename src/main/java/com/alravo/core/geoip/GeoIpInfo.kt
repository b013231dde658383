/*
 * Holds an ASN and a country, either of which may be null.
 */
package com.alravo.core.geoip

class GeoIpInfo(val asn: String?, val country: String?)
