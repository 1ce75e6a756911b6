/*
 * Filters directory listings down to subdirectories whose names match a glob pattern, which
 * defaults to * when none is given.
 */
package BrileMex;

import java.io.File;
import java.io.FilenameFilter;

class WildcardDirFilter implements FilenameFilter {
    private String pattern = "*";

    public WildcardDirFilter() {
    }

    public WildcardDirFilter(final String pathPattern) {
        pattern = pathPattern;
    }

    /**
     * The name is resolved against dir for the isDirectory check, so entries that are not
     * directories are rejected before the pattern is tried.
     */
    public boolean accept(final File dir, final String name) {
        return new File(dir.getAbsolutePath(), name).isDirectory() && GlobMatcher.matches(name, pattern);
    }
}
