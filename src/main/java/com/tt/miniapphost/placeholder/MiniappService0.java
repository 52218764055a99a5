package com.tt.miniapphost.placeholder;

/**
 * Service of the :miniapp0 process: starting it brings the process up ahead of a launch.
 */
public class MiniappService0 extends MiniAppPlaceholderService {
}
