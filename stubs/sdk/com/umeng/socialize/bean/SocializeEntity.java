// Stand-in for the Umeng social SDK, which no registry serves: handed to the app's listeners, never read.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
