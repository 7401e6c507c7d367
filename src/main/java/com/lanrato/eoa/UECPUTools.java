package com.lanrato.eoa;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU facts that Linux keeps in files: the frequencies of cpu0 in kHz, and the chip's name.
 */
public class UECPUTools {
    static String cpuFreqDir = "/sys/devices/system/cpu/cpu0/cpufreq/";
    static String cpuInfoPath = "/proc/cpuinfo";

    public static int GetCurCpuFreq() {
        return readFreq("scaling_cur_freq");
    }

    public static int GetMaxCpuFreq() {
        return readFreq("cpuinfo_max_freq");
    }

    public static int GetMinCpuFreq() {
        return readFreq("cpuinfo_min_freq");
    }

    /**
     * The value of the "Hardware" line (Android's chip name), else of the first "model name" line
     * (x86), else "".
     */
    public static String GetCpuName() {
        String modelName = "";
        try (BufferedReader br = new BufferedReader(new FileReader(cpuInfoPath), 8192)) {
            String line;
            while ((line = br.readLine()) != null) {
                String value = line.substring(line.indexOf(':') + 1).trim();
                if (line.startsWith("Hardware")) {
                    return value;
                }
                if (line.startsWith("model name") && modelName.isEmpty()) {
                    modelName = value;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return modelName;
    }

    // A missing file or one that holds no number gives 0.
    private static int readFreq(String name) {
        try (BufferedReader br = new BufferedReader(new FileReader(cpuFreqDir + name), 8192)) {
            return Integer.parseInt(String.valueOf(br.readLine()).trim());
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }
}
