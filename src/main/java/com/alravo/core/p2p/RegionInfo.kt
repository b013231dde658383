/*
 * Same shape as GeoIpInfo: an ASN and a country, either possibly null.
 */
package com.alravo.core.p2p

class RegionInfo(val asn: String?, val country: String?)
