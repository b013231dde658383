/*
 * Holds a DNS query address with primary and secondary servers.
 */
package live.onlyp.hypersonic.apiservices

class DnsSetting(var dnsQueryAddr: String, var dnsPrimary: String, var dnsSecondary: String)
