// Stand-in for iFlytek's engine-init listener; the stand-in recogniser is ready at once and never calls it.
package com.iflytek.cloud;

public interface InitListener {
}
