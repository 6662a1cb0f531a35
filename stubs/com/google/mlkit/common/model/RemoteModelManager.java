// Stand-in for ML Kit's RemoteModelManager: remembers which translation models this process "downloaded".
package com.google.mlkit.common.model;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.nl.translate.TranslateRemoteModel;

import java.util.HashSet;
import java.util.Set;

public class RemoteModelManager {
    private static final RemoteModelManager INSTANCE = new RemoteModelManager();
    private final Set<String> downloaded = new HashSet<>();

    public static RemoteModelManager getInstance() {
        return INSTANCE;
    }

    public synchronized Task<Boolean> isModelDownloaded(TranslateRemoteModel model) {
        return Tasks.forResult(downloaded.contains(model.getLanguage()));
    }

    /**
     * Fetches nothing: the model counts as downloaded from now on in this process.
     */
    public synchronized Task<Void> download(TranslateRemoteModel model, DownloadConditions conditions) {
        // Completes at once; ML Kit's task completes only after the model is fetched, and can
        // fail.
        downloaded.add(model.getLanguage());
        return Tasks.forResult(null);
    }
}
