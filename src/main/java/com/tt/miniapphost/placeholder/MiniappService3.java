package com.tt.miniapphost.placeholder;

/**
 * Service of the :miniapp3 process: starting it brings the process up ahead of a launch.
 */
public class MiniappService3 extends MiniAppPlaceholderService {
}
