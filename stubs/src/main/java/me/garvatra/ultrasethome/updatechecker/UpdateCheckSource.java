// Stand-in for the update checker's UpdateCheckSource: where the latest version of a resource is asked.
package me.garvatra.ultrasethome.updatechecker;

public enum UpdateCheckSource {
    /** GET <base>/resources/<id>/versions/latest answers JSON whose "name" is the version. */
    SPIGET;

    String url(String base, String resourceId) {
        return base.replaceAll("/+$", "") + "/resources/" + resourceId + "/versions/latest";
    }
}
