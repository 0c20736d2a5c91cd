// Stand-in for the Kuaishou ad SDK's request scene (com.kwad.sdk.api), which is not available here.
// Own code written from its caller (tt/AdCache).
package com.kwad.sdk.api;

/**
 * 广告请求参数：广告位 id 与请求条数
 */
public final class KsScene {
    private final String posId;
    private int adNum = 1;

    private KsScene(String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return posId;
    }

    public int getAdNum() {
        return adNum;
    }

    public static final class Builder {
        private final KsScene scene;

        public Builder(String posId) {
            scene = new KsScene(posId);
        }

        public Builder adNum(int adNum) {
            scene.adNum = adNum;
            return this;
        }

        public KsScene build() {
            return scene;
        }
    }
}
