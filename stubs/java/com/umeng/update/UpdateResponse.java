// Stand-in for Umeng's update description; the stand-in service never has one to give.
package com.umeng.update;

public class UpdateResponse {
}
