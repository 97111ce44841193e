/*
 * Gives each source path a symbolic link in a per-user temp folder and returns the link's path.
 * The factory field is built before the constructor body runs, so the folder is created and
 * restricted to its owner before old entries are deleted from it. getAliasPath answers from the
 * cache, and on a miss asks the factory for a new link under an unused random name; failures are
 * logged and yield null without being cached.
 */
package com.mitator.fdt.core.internal.launch.compile.concrete;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.util.os.OSUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.util.HashMap;

/**
 * Maps source paths to symbolic links under /tmp/fdtTmp-<user name>; each path gets one link per
 * repository, reused from the cache.
 */
public class AliasRepository {

    /**
     * Must stay declared above factory: field initializers run in order, and AliasFactory reads
     * this value while it is being built.
     */
    private final String TMP_PATH = "/tmp/fdtTmp-" + System.getProperty("user.name");
    private final String CLEAN_OLDER_THAN_IN_MINUTES = "+2280";

    /**
     * Maps source path to link path and holds only links that ln created.
     */
    private HashMap<String, String> cache;
    private AliasFactory factory = new AliasFactory();

    public AliasRepository() {
        assert OSUtil.isMacOs() || OSUtil.isUnix();
        cache = new HashMap<String, String>();
        // Deletes everything under the temp folder older than 2280 minutes (38 hours), and
        // waits for find to finish.
        cleanOldAliases();
    }

    private void cleanOldAliases() {
        String[] paramList = { "find", TMP_PATH, "-mmin",
                CLEAN_OLDER_THAN_IN_MINUTES, "-delete" };
        Runtime runtime = Runtime.getRuntime();
        try {
            Process process = runtime.exec(paramList, null, null);
            // find reads no input, so its stdin is closed at once; the other two pipes are closed
            // after it exits to release their descriptors.
            process.getOutputStream().close();
            process.waitFor();
            process.getInputStream().close();
            process.getErrorStream().close();
        } catch (IOException e) {
            FDTCorePlugin.log(e);
        } catch (InterruptedException e) {
            FDTCorePlugin.log(e);
        }
    }

    public String getAliasPath(String path) {
        assert OSUtil.isMacOs() || OSUtil.isUnix();
        String aliasPath = cache.get(path);

        // Reached on a first request and after an earlier failure, so a failed path is retried on
        // every call and yields null while it keeps failing.
        if (aliasPath == null) {
            try {
                aliasPath = factory.createNewAlias(path);
                cache.put(path, aliasPath);
            } catch (FileNotFoundException e) {
                FDTCorePlugin.log(e);
            }
        }

        return aliasPath;
    }

    public class AliasFactory {
        private String aliasName;
        /**
         * False until createTmpPath confirms the owner and chmod exits 0; while false,
         * createNewAlias throws for every request.
         */
        private boolean folderTrusted;

        public AliasFactory() {
            assert OSUtil.isMacOs() || OSUtil.isUnix();
            createTmpPath();
            aliasName = TMP_PATH + "/fdtTmpAlias";
        }

        public String createNewAlias(String sourceFile)
                throws FileNotFoundException {
            assert OSUtil.isMacOs() || OSUtil.isUnix();
            Process process;
            String aliasFullName;

            if (!folderTrusted) {
                throw new FileNotFoundException("Alias folder '" + TMP_PATH
                        + "' is not owned by this user.");
            }
            if (!new File(sourceFile).exists()) {
                throw new FileNotFoundException("Source file '" + sourceFile
                        + "' for alias was not found.");
            }

            do {
                // Math.random() lies in [0,1), so ids run from 0 to 100000; for example 0.123456
                // rounds to 12346, giving a name ending in fdtTmpAlias12346.
                int randomId = (int) Math.round(Math.random() * 100000);
                aliasFullName = aliasName + randomId;
            } while (new File(aliasFullName).exists());

            String[] paramList = { "ln", "-s", sourceFile, aliasFullName };
            Runtime runtime = Runtime.getRuntime();

            // Errors from ln are logged; the link name is returned only if ln succeeded.
            boolean linked = false;
            try {
                process = runtime.exec(paramList, null, null);
                // Only exit status 0 counts as linked; a thrown IOException or
                // InterruptedException leaves linked false.
                linked = process.waitFor() == 0;
            } catch (IOException e) {
                FDTCorePlugin.log(e);
            } catch (InterruptedException e) {
                FDTCorePlugin.log(e);
            }

            if (!linked) {
                throw new FileNotFoundException("Alias '" + aliasFullName
                        + "' for source file '" + sourceFile + "' could not be created.");
            }

            return aliasFullName;
        }

        private void createTmpPath() {
            assert OSUtil.isMacOs() || OSUtil.isUnix();
            File aliasFolder = new File(TMP_PATH);
            // The result of mkdirs is not checked; if the folder is still missing, Files.getOwner
            // throws, which is logged and leaves folderTrusted false.
            aliasFolder.mkdirs();

            // Grants read, write and execute on the folder to its owner only. A folder (or link) owned
            // by another user is neither changed nor used; failures are logged.
            String[] paramList = { "chmod", "u=rwx,go=", aliasFolder.getPath() };
            Runtime runtime = Runtime.getRuntime();
            try {
                if (System.getProperty("user.name").equals(
                        Files.getOwner(aliasFolder.toPath(), LinkOption.NOFOLLOW_LINKS).getName())) {
                    Process process = runtime.exec(paramList, null, null);
                    folderTrusted = process.waitFor() == 0;
                }
            } catch (IOException e) {
                FDTCorePlugin.log(e);
            } catch (InterruptedException e) {
                FDTCorePlugin.log(e);
            }
        }
    }

}
