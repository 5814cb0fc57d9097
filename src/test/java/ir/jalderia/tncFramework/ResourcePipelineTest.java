package ir.jalderia.tncFramework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    /** Every committed framework R id that the built resource table defines names a resource of the same type and name. */
    @Test
    public void committedFrameworkIdsResolveToTheirOwnResources() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("layout/activity_permission", res.getResourceTypeName(R.layout.activity_permission) + "/" + res.getResourceEntryName(R.layout.activity_permission));
        int checked = 0;
        for (Class<?> type : R.class.getClasses()) {
            if (type.getSimpleName().equals("styleable")) continue;
            for (Field f : type.getFields()) {
                if (f.getType() != int.class) continue;
                String name;
                try {
                    name = res.getResourceTypeName(f.getInt(null)) + "/" + res.getResourceEntryName(f.getInt(null));
                } catch (Resources.NotFoundException absent) {
                    continue;
                }
                assertEquals(type.getSimpleName() + "/" + f.getName(), name);
                checked++;
            }
        }
        assertTrue("resources checked: " + checked, checked > 500);
    }
}
