// Stand-in for the Umeng social SDK, which no registry serves: a listener parameter type, never read.
package com.umeng.socialize.bean;

public class MultiStatus {
}
