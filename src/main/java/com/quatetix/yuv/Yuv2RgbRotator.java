/*
 * Wraps a RenderScript script loaded from the yuv2rgb_rotator resource with 32- and 64-bit
 * bitcode. Each setter writes one script global by slot index and keeps a Java-side copy. Four
 * kernels are launched by index over an output allocation of four-byte cells. No input allocation
 * is passed to any launch, so the script reads its Y and UV allocations, strides and size from the
 * globals. Callers therefore set these before running a kernel.
 */
package com.quatetix.yuv;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class Yuv2RgbRotator extends ScriptC {
    private static final String __rs_resource_name = "yuv2rgb_rotator";
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Builds the Element types for this RenderScript context; __U8_4 is the type every launch
     * checks its output against.
     */
    public Yuv2RgbRotator(RenderScript rs) {
        super(rs, __rs_resource_name, Yuv2RgbBitcode.getBitCode32(), Yuv2RgbBitcode.getBitCode64());
        __ALLOCATION = Element.ALLOCATION(rs);
        __U32 = Element.U32(rs);
        __U8_4 = Element.U8_4(rs);
    }

    private Element __ALLOCATION;
    private Element __U32;
    private Element __U8_4;
    /**
     * One 4-byte packer shared by the four scalar setters. Each setter resets it before adding, so
     * every setVar sends exactly one 32-bit value. Synchronized keeps two setters from mixing
     * their writes.
     */
    private FieldPacker __rs_fp_U32;
    private long mExportVarIdx_width;
    private long mExportVarIdx_height;

    public synchronized void setYInput(Allocation v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 726).isSupported) {
            return;
        }
        // Slot indices must follow the order of the script's globals: 0 yInput, 1 uvInput, 2
        // rgbOutput, 3 yStride, 4 uvStride, 5 width, 6 height.
        setVar(0, v);
        mExportVarIdx_yInput = v;
    }

    private Allocation mExportVarIdx_yInput;
    public synchronized void setUvInput(Allocation v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 736).isSupported) {
            return;
        }
        // Slot 1 takes the UV plane allocation that the kernels read next to the Y input.
        setVar(1, v);
        mExportVarIdx_uvInput = v;
    }

    private Allocation mExportVarIdx_uvInput;
    public synchronized void setRgbOutput(Allocation v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 737).isSupported) {
            return;
        }
        setVar(2, v);
        mExportVarIdx_rgbOutput = v;
    }

    private Allocation mExportVarIdx_rgbOutput;
    public synchronized void setYStride(long v) {
        if (PatchProxy.proxy(new Object[]{new Long(v)}, this, patchRedirect, false, 746).isSupported) {
            return;
        }
        // The value is packed as an unsigned 32-bit number, so v must lie between 0 and
        // 4294967295.
        if (__rs_fp_U32!=null) {
            __rs_fp_U32.reset();
        } else {
            __rs_fp_U32 = new FieldPacker(4);
        }
        __rs_fp_U32.addU32(v);
        setVar(3, __rs_fp_U32);
        mExportVarIdx_yStride = v;
    }

    private long mExportVarIdx_yStride;
    public synchronized void setUvStride(long v) {
        if (PatchProxy.proxy(new Object[]{new Long(v)}, this, patchRedirect, false, 729).isSupported) {
            return;
        }
        if (__rs_fp_U32!=null) {
            __rs_fp_U32.reset();
        } else {
            __rs_fp_U32 = new FieldPacker(4);
        }
        __rs_fp_U32.addU32(v);
        setVar(4, __rs_fp_U32);
        mExportVarIdx_uvStride = v;
    }

    private long mExportVarIdx_uvStride;
    public synchronized void setWidth(long v) {
        if (PatchProxy.proxy(new Object[]{new Long(v)}, this, patchRedirect, false, 738).isSupported) {
            return;
        }
        if (__rs_fp_U32!=null) {
            __rs_fp_U32.reset();
        } else {
            __rs_fp_U32 = new FieldPacker(4);
        }
        // Width uses the same reused packer as the strides and goes to slot 5.
        __rs_fp_U32.addU32(v);
        setVar(5, __rs_fp_U32);
        mExportVarIdx_width = v;
    }

    public synchronized void setHeight(long v) {
        if (PatchProxy.proxy(new Object[]{new Long(v)}, this, patchRedirect, false, 741).isSupported) {
            return;
        }
        if (__rs_fp_U32!=null) {
            __rs_fp_U32.reset();
        } else {
            __rs_fp_U32 = new FieldPacker(4);
        }
        __rs_fp_U32.addU32(v);
        // Height goes to slot 6, the last global this class sets.
        setVar(6, __rs_fp_U32);
        mExportVarIdx_height = v;
    }

    public void runKernel1(Allocation aout) {
        if (PatchProxy.proxy(new Object[]{aout}, this, patchRedirect, false, 723).isSupported) {
            return;
        }
        // Null launch options make the kernel run over every cell of aout.
        launchKernel1(aout, null);
    }
    public void runKernel2(Allocation aout) {
        if (PatchProxy.proxy(new Object[]{aout}, this, patchRedirect, false, 735).isSupported) {
            return;
        }
        launchKernel2(aout, null);
    }
    public void runKernel3(Allocation aout) {
        if (PatchProxy.proxy(new Object[]{aout}, this, patchRedirect, false, 745).isSupported) {
            return;
        }
        launchKernel3(aout, null);
    }
    public void runKernel4(Allocation aout) {
        if (PatchProxy.proxy(new Object[]{aout}, this, patchRedirect, false, 743).isSupported) {
            return;
        }
        launchKernel4(aout, null);
    }
    /**
     * LaunchOptions can narrow the cells covered. Passing null, as runKernel1 does, covers the
     * whole allocation.
     */
    public void launchKernel1(Allocation aout, 
            Script.LaunchOptions sc) {
        if (PatchProxy.proxy(new Object[]{aout, sc}, this, patchRedirect, false, 725).isSupported) {
            return;
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // Index 1 selects the kernel run here; the other launch methods differ only in this
        // number.
        forEach(1, (Allocation) null, aout, (FieldPacker) null, sc);
    }
    public void launchKernel2(Allocation aout, 
            Script.LaunchOptions sc) {
        if (PatchProxy.proxy(new Object[]{aout, sc}, this, patchRedirect, false, 740).isSupported) {
            return;
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // Index 2 selects the second kernel, with the same output check as launchKernel1.
        forEach(2, (Allocation) null, aout, (FieldPacker) null, sc);
    }
    public void launchKernel3(Allocation aout, 
            Script.LaunchOptions sc) {
        if (PatchProxy.proxy(new Object[]{aout, sc}, this, patchRedirect, false, 744).isSupported) {
            return;
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // Index 3 selects the third kernel; its inputs still come only from the globals.
        forEach(3, (Allocation) null, aout, (FieldPacker) null, sc);
    }
    public void launchKernel4(Allocation aout, 
            Script.LaunchOptions sc) {
        if (PatchProxy.proxy(new Object[]{aout, sc}, this, patchRedirect, false, 722).isSupported) {
            return;
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // Index 4 is the last kernel this class exposes.
        forEach(4, (Allocation) null, aout, (FieldPacker) null, sc);
    }
}
