// Stand-in for MobSDK's privacy data-collection controller (com.mob), which no registry serves.
// The project submits its default policy; no member of it is called.
package com.mob;

public abstract class MobCustomController {
}
