// Stand-in for the Umeng social SDK, which no registry serves: what setShareMedia accepts.
package com.umeng.socialize.media;

public interface UMediaObject {
}
