/*
 * Reads CPU facts from Linux files under /sys and /proc. When a file is absent or unreadable, it
 * returns 0 or an empty string instead of throwing.
 */
package com.jaldato.union.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CPUHelper {
    private static final String CPU_FREQ_DIR = "/sys/devices/system/cpu/cpu0/cpufreq/";

    /** In kHz; 0 where it can't be read. */
    public static int getMaxCpuFreq() {
        return readFreq("cpuinfo_max_freq");
    }

    public static int getMinCpuFreq() {
        return readFreq("cpuinfo_min_freq");
    }

    public static int getCurCpuFreq() {
        return readFreq("scaling_cur_freq");
    }

    /** The value of the Hardware line of /proc/cpuinfo, empty where there is none. */
    public static String getCpuName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Limit 2 keeps any further colons inside the value. The first line whose trimmed
                // key is Hardware wins.
                String[] pair = line.split(":", 2);
                if (pair.length == 2 && pair[0].trim().equals("Hardware")) {
                    return pair[1].trim();
                }
            }
        } catch (IOException e) {
            // no cpuinfo: no name
        }
        return "";
    }

    /**
     * A missing file throws IOException, an empty file makes readLine return null so trim throws,
     * and non-numeric text fails parseInt. Each of these cases yields 0.
     */
    private static int readFreq(String name) {
        try (BufferedReader reader = new BufferedReader(new FileReader(CPU_FREQ_DIR + name))) {
            return Integer.parseInt(reader.readLine().trim());
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
