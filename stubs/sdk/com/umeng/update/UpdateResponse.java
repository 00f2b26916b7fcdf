// Stand-in for the Umeng update SDK, which no registry serves: the update details, only passed through.
package com.umeng.update;

public class UpdateResponse {
}
