package com.tt.miniapphost.placeholder;

/**
 * Service of the :miniapp2 process: starting it brings the process up ahead of a launch.
 */
public class MiniappService2 extends MiniAppPlaceholderService {
}
