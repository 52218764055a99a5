package com.tt.miniapphost.placeholder;

/**
 * Service of the :miniapp4 process: starting it brings the process up ahead of a launch.
 */
public class MiniappService4 extends MiniAppPlaceholderService {
}
