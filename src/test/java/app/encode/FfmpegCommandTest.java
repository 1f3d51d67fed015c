/*
 * Checks the argument line that FfmpegCommand.build writes, and the codec chosen from a file
 * extension. An input path holding a space is quoted so it stays one argument, and metadata and
 * codec options change after updateAudioCodec. A still-image input is expected to add looping and
 * video options.
 */
package app.encode;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FfmpegCommandTest {

    @Test
    public void buildsTheArgumentLine() {
        FfmpegCommand command = new FfmpegCommand();
        command.setInputPath("/in/ch 1.m4a");
        command.setOutputPath("/out/ch1.mp3");
        // Times in milliseconds: 61500 is 1 min 1.5 s, written 00:01:01.500, and 3723004 is 1 h 2
        // min 3.004 s, written 01:02:03.004.
        command.setStartTime(61500);
        command.setEndTime(3723004);
        assertEquals("-y -i \"/in/ch 1.m4a\" -map_metadata 0 -ss 00:01:01.500 -to 01:02:03.004 -map 0:a"
                + " -acodec copy -write_xing 0 /out/ch1.mp3", command.build());

        // For an m4a input and an mp3 output, the codec is expected to become libmp3lame, with
        // map_metadata -1 replacing 0.
        command.updateAudioCodec();
        command.getEncodeOptions().setEnabled(false);
        assertEquals("-y -i \"/in/ch 1.m4a\" -map_metadata -1 -ss 00:01:01.500 -to 01:02:03.004 -map 0:a"
                + " -acodec libmp3lame -write_xing 0 /out/ch1.mp3", command.build());
    }

    @Test
    public void stillImageInputLoops() {
        FfmpegCommand command = new FfmpegCommand();
        command.getInputs().add("/in/cover.png");
        command.setOutputPath("/out/v.mp4");
        assertEquals("-y -framerate 2 -loop 1 -i /in/cover.png -map_metadata 0 -acodec copy -write_xing 0"
                + " -tune stillimage -qscale:v 4 -r 24 -shortest /out/v.mp4", command.build());
    }

    @Test
    public void codecFollowsTheExtension() {
        // The extension is expected to match regardless of case; wav is expected to map to an
        // empty codec.
        assertEquals("libmp3lame", EncodeOptions.codecForExtension("MP3"));
        assertEquals("aac", EncodeOptions.codecForExtension("m4a"));
        assertEquals("libopus", EncodeOptions.codecForExtension("webm"));
        assertEquals("", EncodeOptions.codecForExtension("wav"));

        FfmpegCommand same = new FfmpegCommand();
        same.setInputPath("/a/x.mp3");
        same.setOutputPath("/b/y.MP3");
        // Input and output differ only in case (mp3 and MP3), so the codec is expected to stay
        // empty.
        same.updateAudioCodec();
        assertEquals("", same.getEncodeOptions().getAudioCodec());
    }
}
