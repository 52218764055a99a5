/*
 * Looks up the IP address of the host named in a URL string.
 */
package app.util

import java.net.InetAddress
import java.net.MalformedURLException
import java.net.URL
import java.net.UnknownHostException

object HostUtils {

	fun resolveHostAddress(hostUrl: String): String? {
		try {
			// This may block for a DNS lookup; a malformed URL or an unresolvable host prints the
			// stack trace and yields null, while an address with no text yields an empty string.
			val address = InetAddress.getByName(URL(hostUrl).host)
			if (address != null) {
				val hostAddress = address.hostAddress
				if (hostAddress != null) {
					return hostAddress
				} else {
					return ""
				}
			} else {
				return ""
			}
		} catch (e: UnknownHostException) {
			e.printStackTrace()
		} catch (e: MalformedURLException) {
			e.printStackTrace()
		}

		return null
	}
}
