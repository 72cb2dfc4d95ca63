package unnamed;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Every command's start reads UpdateInfo, so its class must load.
 */
class UpdateInfoTest {

    @Test
    void loadsWithEmptyBuildTimeWhenTheTextDoesNotParse() {
        UpdateInfo info = UpdateInfo.getInstance();
        assertSame(info, UpdateInfo.getInstance());
        assertTrue(info.getBuildTime().isEmpty());
    }
}
