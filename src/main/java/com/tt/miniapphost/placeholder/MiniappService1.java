package com.tt.miniapphost.placeholder;

/**
 * Service of the :miniapp1 process: starting it brings the process up ahead of a launch.
 */
public class MiniappService1 extends MiniAppPlaceholderService {
}
