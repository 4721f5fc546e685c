package com.ralsatix.cleaner.source;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Running app processes read from /proc, for releases below N, where other apps' /proc entries
 * are still readable.
 */
public class ProcessManager {

    public static class Process {
        public final int pid;
        public final int uid;
        /** The process name from cmdline, e.g. "com.example" or "com.example:remote". */
        private final String name;

        Process(int pid, int uid, String name) {
            this.pid = pid;
            this.uid = uid;
            this.name = name;
        }

        /** The process name without its ":suffix". */
        public String getPackageName() {
            int colon = name.indexOf(':');
            return colon < 0 ? name : name.substring(0, colon);
        }
    }

    /**
     * Every process running under an application uid, several per app where it has more.
     */
    public static List<Process> getRunningProcesses() {
        List<Process> processes = new ArrayList<>();
        File[] dirs = new File("/proc").listFiles();
        if (dirs == null) {
            return processes;
        }
        for (File dir : dirs) {
            if (!dir.getName().matches("\\d+")) {
                continue;
            }
            try {
                int uid = readUid(dir);
                String name = readName(dir);
                if (uid >= android.os.Process.FIRST_APPLICATION_UID
                        && uid <= android.os.Process.LAST_APPLICATION_UID && !name.isEmpty()) {
                    processes.add(new Process(Integer.parseInt(dir.getName()), uid, name));
                }
            } catch (IOException e) {
                // The process ended while it was read, or its entry is not readable.
            }
        }
        return processes;
    }

    /**
     * The main process of each running app, one per package.
     */
    public static List<Process> getRunningApps() {
        List<Process> apps = new ArrayList<>();
        for (Process process : getRunningProcesses()) {
            if (process.name.indexOf(':') < 0) {
                apps.add(process);
            }
        }
        return apps;
    }

    /** cmdline holds the arguments separated by NUL; the first is the process name. */
    private static String readName(File dir) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(dir, "cmdline")))) {
            String line = reader.readLine();
            if (line == null) {
                return "";
            }
            int end = line.indexOf('\0');
            return (end < 0 ? line : line.substring(0, end)).trim();
        }
    }

    /** The real uid from the "Uid:" line of status. */
    private static int readUid(File dir) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(dir, "status")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Uid:")) {
                    return Integer.parseInt(line.split("\\s+")[1]);
                }
            }
        }
        return -1;
    }
}
