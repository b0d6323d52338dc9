/*
 * Stand-in of the host platform's API: the language pack install service. The public cloud setting is the system property
 * galaxy.publiccloud (default false). An install is recorded and answers INSTALLING; the next
 * queryAndUpdate finds it finished and writes SUCCESS into the language's installstatus.
 */
package kd.bos.inte.service.install;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.inte.service.install.model.InstallResult;
import kd.bos.inte.service.install.model.InstallStatusEnum;

public class LanguageInstallService {

    private static final Set<String> INSTALLS = ConcurrentHashMap.newKeySet();

    public boolean isGalaxyPublicCould() {
        return Boolean.getBoolean("galaxy.publiccloud");
    }

    public List<InstallResult> install(String lang) {
        INSTALLS.add(lang);
        return Collections.singletonList(new InstallResult(lang, InstallStatusEnum.INSTALLING.getCode()));
    }

    public void queryAndUpdate() {
        for (String lang : INSTALLS) {
            DB.update(DBRoute.base, "UPDATE inte_enabledlanguage SET installstatus = ? WHERE number = ?",
                    InstallStatusEnum.SUCCESS.getValue(), lang);
            INSTALLS.remove(lang);
        }
    }
}
