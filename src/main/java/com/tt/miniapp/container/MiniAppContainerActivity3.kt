/*
 * Separate subclass of MiniAppContainerActivity that adds nothing to the inherited behaviour.
 */
package com.tt.miniapp.container

class MiniAppContainerActivity3 : MiniAppContainerActivity()
