// Stand-in for the SiliCompressor video compressor: no encoder here, so it copies the video
// into the target folder under a new name and answers that path.
package com.iceteck.silicompressorr;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;

public class SiliCompressor {
    public static SiliCompressor with(Context context) {
        return new SiliCompressor();
    }

    public String compressVideo(String videoPath, String destDir) throws URISyntaxException {
        File out = new File(destDir, "VID_" + System.currentTimeMillis() + ".mp4");
        try {
            // Copies unchanged here; the real library re-encodes the video smaller.
            Files.copy(new File(videoPath).toPath(), out.toPath());
        } catch (IOException e) {
            throw new URISyntaxException(videoPath, "cannot read the video: " + e);
        }
        return out.getAbsolutePath();
    }
}
