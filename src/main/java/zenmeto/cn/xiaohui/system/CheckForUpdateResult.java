/*
 * Carries the result of an update check: whether a new version exists, a changelog link and an APK
 * download link.
 */
package zenmeto.cn.xiaohui.system;

/**
 * 检查更新的返回对象
 *
 */

public class CheckForUpdateResult {

    /**
     * A primitive, so it is false until set, which means no update.
     */
    private boolean updateAvailable;

    private String changelogUrl;

    /**
     * APK download address; the field and its accessors share this spelling.
     */
    private String doloadApkUrl;

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    public void setUpdateAvailable(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }

    public String getChangelogUrl() {
        return changelogUrl;
    }

    public void setChangelogUrl(String changelogUrl) {
        this.changelogUrl = changelogUrl;
    }

    public String getDoloadApkUrl() {
        return doloadApkUrl;
    }

    public void setDoloadApkUrl(String doloadApkUrl) {
        this.doloadApkUrl = doloadApkUrl;
    }

    @Override
    public String toString() {
        // Prints every field, and a null string prints as the word null inside the quotes.
        return "CheckForUpdateResult{" +
                "updateAvailable=" + updateAvailable +
                ", changelogUrl='" + changelogUrl + '\'' +
                ", doloadApkUrl='" + doloadApkUrl + '\'' +
                '}';
    }
}
