package com.tt.miniapphost.placeholder;

/**
 * Service of the shared :miniappX process: starting it brings the process up ahead of a launch.
 */
public class MiniAppChildProcessMultiInsService extends MiniAppPlaceholderService {
}
