/*
 * Reports the device's DNS servers and its wlan0 hardware address. getDnsServers2 first parses the
 * output of the getprop command for DNS properties. Only if that yields nothing does it ask
 * ConnectivityManager for the DNS servers of networks matching the active network's type. Both
 * helpers return an empty array rather than null, and the address lookup has a fixed fallback.
 */
package com.base.library.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NetworkUtils {

    /**
     * Puts the separator after every entry, so two servers give "a / b / " and no servers give an
     * empty string.
     */
    public static String getDnsServers2(Context context) {
        String[] dns_list = readSystemDnsProps();
        if (dns_list == null || dns_list.length == 0) {
            dns_list = getDnsFromConnectivity(context);
        }

        StringBuffer buffer = new StringBuffer();
        if (dns_list != null) {
            for (int i = 0; i < dns_list.length; i++) {
                buffer.append(dns_list[i]);
                buffer.append(" / ");
            }
        }

        return buffer.toString();
    }

    private static String[] readSystemDnsProps() {
        LinkedList<String> dns = new LinkedList<>();

        java.lang.Process process = null;
        try {
            // getprop prints lines shaped like [name]: [value]; the process is destroyed in the
            // finally block whether or not reading succeeds.
            process = Runtime.getRuntime().exec("getprop");
            LineNumberReader input = new LineNumberReader(new InputStreamReader(process.getInputStream()));

            String line = null;
            while ((line = input.readLine()) != null) {
                int split = line.indexOf("]: [");
                if (split == -1) {
                    continue;
                }

                String property = line.substring(1, split);
                String value = line.substring(split + 4, line.length() - 1);

                // Only names ending in .dns or .dns1 to .dns4 count, and each value is normalised
                // through InetAddress to its textual address.
                if(property.endsWith(".dns") || property.endsWith(".dns1")
                        || property.endsWith(".dns2") || property.endsWith(".dns3") || property.endsWith(".dns4")) {
                    InetAddress inetAddress = InetAddress.getByName(value);
                    if (inetAddress == null) {
                        continue;
                    }
                    value = inetAddress.getHostAddress();
                    if (value == null || value.length() == 0) {
                        continue;
                    }
                    dns.add(value);
                }
            }
        } catch (Exception e) {
            // An exception ends the scan, but the addresses already collected are still returned.
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }

        return dns.isEmpty() ?
                new String[0] :
                dns.toArray(new String[dns.size()]);
    }

    @SuppressLint("NewApi")
    private static String[] getDnsFromConnectivity(Context context) {
        LinkedList<String> dns = new LinkedList<>();
        // Needs API 21 or higher, a context and an active network; without any of them the result
        // is empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo activeInfo = cm.getActiveNetworkInfo();
                if (activeInfo != null) {
                    Network[] networks = cm.getAllNetworks();
                    for (Network network : networks) {
                        NetworkInfo info = cm.getNetworkInfo(network);
                        // Collects servers from every network of the active network's type, so the
                        // same address can appear more than once.
                        if (info != null && info.getType() == activeInfo.getType()) {
                            LinkProperties linkProperties = cm.getLinkProperties(network);
                            if (linkProperties == null) {
                                continue;
                            }
                            List<InetAddress> linkAddress = linkProperties.getDnsServers();
                            for (InetAddress address : linkAddress) {
                                dns.add(address.getHostAddress());
                            }
                        }
                    }
                }
            }
        }
        return dns.isEmpty() ?
                new String[0] :
                dns.toArray(new String[dns.size()]);
    }

    public static String getMacAddress() {
        try {
            // When no wlan0 interface exists or enumeration throws, control falls through to the
            // fixed default address.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                // A matching interface without a hardware address yields an empty string, not the
                // default.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, with a negative byte
                    // printed as its unsigned value, so -86 becomes AA; the trailing colon is
                    // removed afterwards.
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
        }
        //默认值
        return "02:00:00:00:00:00";
    }
}
