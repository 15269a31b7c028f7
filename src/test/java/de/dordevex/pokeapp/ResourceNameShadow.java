package de.dordevex.pokeapp;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Android resolves names such as "@drawable/p001" in Resources.getIdentifier; Robolectric's port
 * does not skip the leading '@', so it is dropped here before the real lookup.
 */
@Implements(Resources.class)
public class ResourceNameShadow extends ShadowResources {

    @RealObject
    private Resources realResources;

    @Implementation
    protected int getIdentifier(String name, String defType, String defPackage) {
        // null passes through unchanged; one leading '@' is removed, e.g. "@raw/pokemon" becomes
        // "raw/pokemon".
        String plain = name != null && name.startsWith("@") ? name.substring(1) : name;
        // @Direct calls Robolectric's own getIdentifier instead of coming back into this shadow
        // method.
        return reflector(ResourcesReflector.class, realResources).getIdentifier(plain, defType, defPackage);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        int getIdentifier(String name, String defType, String defPackage);
    }
}
