/*
 * Describes one share request: links, texts, images, content and preview types, optional panel and
 * listener overrides, and an ID policy. Instances come only from the nested Builder. Its setters
 * write straight into a single product object, and build() returns that object after filling in a
 * default ShareIdGenerator. A few outer setters allow edits after building. copy() rebuilds an
 * instance through a fresh Builder, duplicating the two panel styles and the extra params while
 * sharing every other referenced object. Both copy() and every Builder method first offer the call
 * to PatchProxy.proxy and return its result unchanged when it reports isSupported.
 */
package com.bytedance.ug.sdk.share.api.entity;

import android.graphics.Bitmap;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.ug.sdk.share.api.channel.ChannelType;
import com.bytedance.ug.sdk.share.api.callback.ShareActionHandler;
import com.bytedance.ug.sdk.share.api.callback.ShareIdGenerator;
import com.bytedance.ug.sdk.share.api.panel.ActionListener;
import com.bytedance.ug.sdk.share.api.panel.ActionPanel;
import com.bytedance.ug.sdk.share.api.panel.ChannelPanel;
import com.bytedance.ug.sdk.share.api.panel.ContentPanel;
import com.bytedance.ug.sdk.share.api.panel.DialogPanel;
import com.bytedance.ug.sdk.share.api.panel.EventListener2;
import com.bytedance.ug.sdk.share.impl.handler.ShareHandler;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * Apart from contentType, previewType and shareType, every field starts null until a Builder or
 * setter call assigns it.
 */
public class ShareContent implements Serializable {
  /**
   * Static redirect hook shared by all instances and passed to PatchProxy.proxy in copy(); this
   * class never assigns it.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
	private String shareUrl; // 分享链接
	private String channelTitle; // 渠道标题
	private String channelDesc; // 渠道描述
	private ChannelPanel channelPanel; //渠道面板定制
	private DialogPanel dialogPanel; //dialog 定制
	private EventListener2 eventListener;  //事件监听
	private ActionPanel actionPanel;
	private ShareHandler shareHandler;
	private String sourceTag; // 分享来源标识
	/**
	 * Builder.build() fills this with a DefaultShareIdGenerator whenever no policy was given, so
	 * an instance from a build that ran its own body holds a non-null policy.
	 */
	private ShareIdGenerator sharePolicy; // 分享ID策略
	private String shareId;
	/**
	 * Defaults to ALL; Builder.setContentType ignores null, so passing null keeps ALL rather than
	 * clearing it.
	 */
	private ShareContentType contentType = ShareContentType.ALL;
	/**
	 * Defaults to TEXT and is kept from becoming null by Builder.setPreviewType in the same way.
	 */
	private ShareContentType previewType = ShareContentType.TEXT;

	private String tokenUrl = null;

	private String title; // 分享标题
	private String description; // 分享描述
	private String subtitle; // 二级标题
	private String coverUrl;
	private ShareActionHandler shareStrategy; // 分享方式回调
	private String content; // 分享内容
	private String imageUrl;
	private Bitmap thumbnail; // 缩略图
	/**
	 * Defaults to NORMAL, but both Builder.setShareType and the outer setShareType store null if
	 * they are given it.
	 */
	private ShareMode shareType = ShareMode.NORMAL;
	/**
	 * Stored by reference; copy() hands the same list to the new instance, so edits to the list
	 * show in both.
	 */
	private List<ShareMode> shareTypes;
	private String webUrl; // Web 页面
	private PanelStyle panelStyle; //面板样式定制
	private PanelStyle secondaryStyle; //二级面板样式定制
	private String jumpUrl;
	private ContentPanel contentPanel;//定制内容面板
	private ActionListener actionListener;
	/**
	 * Holds a ChannelType despite its name; getChannelType reads it, and both setShareCallback
	 * methods write it.
	 */
	private ChannelType shareCallback;
	private JSONObject extraJson;
	/**
	 * Assigned only through the Builder's private setExtraCallback, which copy() uses to carry it
	 * over.
	 */
	private ChannelType extraCallback;
	private String linkTitle;
	private String shareImage;
	private String pageUrl;
	private ExtraParams extraParams; //扩展字段

	/**
	 * Private, so instances are created only by the nested Builder, which Java lets call this
	 * constructor; each one therefore starts from the field defaults above.
	 */
	private ShareContent() {

	}

	// Builds a new instance with the same values; panel styles and extra params are duplicated.
	public ShareContent copy() {
    // Proxy check first: when the result is supported, it is returned as the copy and none of the
    // duplication below runs.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40560);
    if (proxyResult.isSupported) {
      return (ShareContent) proxyResult.result;
    }

		// The new style takes the original's layout, theme and background, so replacing those on
		// the copy's style leaves the original's style untouched; a null style stays null.
		PanelStyle ps = null;
		if (panelStyle != null) {
			ps = new PanelStyle();
			ps.setLayout(panelStyle.getLayout());
			ps.setTheme(panelStyle.getTheme());
			ps.setBackground(panelStyle.getBackground());
		}

		// The secondary style gets the same treatment and becomes an object separate from ps.
		PanelStyle ps2 = null;
		if (secondaryStyle != null) {
			ps2 = new PanelStyle();
			ps2.setLayout(secondaryStyle.getLayout());
			ps2.setTheme(secondaryStyle.getTheme());
			ps2.setBackground(secondaryStyle.getBackground());
		}

		// All eight slots move to a new ExtraParams; the slot values are the same objects, because
		// its setters store references.
		ExtraParams ep = null;
		if (extraParams != null) {
			ep = new ExtraParams();
			ep.setData(extraParams.getData());
			ep.setTag(extraParams.getTag());
			ep.setExtra(extraParams.getExtra());
			ep.setConfig(extraParams.getConfig());
			ep.setToken(extraParams.getToken());
			ep.setSource(extraParams.getSource());
			ep.setFlag(extraParams.getFlag());
			ep.setScene(extraParams.getScene());
		}

		// Every other field passes through a fresh Builder. setContentType and setPreviewType skip
		// null, and the private setters carry shareUrl, the channel texts, sourceTag and
		// extraCallback. build() keeps the existing sharePolicy, because it only fills one in when
		// the policy is null.
		return new Builder()
				      .setContentType(contentType)
							.setPreviewType(previewType)
				      .setShareCallback(shareCallback)
				      .setShareType(shareType)
							.setShareTypes(shareTypes)
				      .setLinkTitle(linkTitle)
				      .setShareImage(shareImage)
				      .setPageUrl(pageUrl)
				      .setContent(content)
				      .setThumbnail(thumbnail)
				      .setTitle(title)
				      .setJumpUrl(jumpUrl)
				      .setWebUrl(webUrl)
				      .setDescription(description)
				      .setSubtitle(subtitle)
				      .setImageUrl(imageUrl)
				      .setTokenUrl(tokenUrl)
				      .setCoverUrl(coverUrl)
				      .setContentPanel(contentPanel)
				      .setActionListener(actionListener)
				      .setChannelPanel(channelPanel)
				      .setDialogPanel(dialogPanel)
				      .setEventListener(eventListener)
				      .setActionPanel(actionPanel)
				      .setShareHandler(shareHandler)
				      .setShareStrategy(shareStrategy)
				      .setPanelStyle(ps)
				      .setSecondaryStyle(ps2)
				      .setExtraParams(ep)
				      .setExtraJson(extraJson)
				      .setShareUrl(shareUrl)
				      .setExtraCallback(extraCallback)
				      .setChannelTitle(channelTitle)
				      .setChannelDesc(channelDesc)
				      .setSourceTag(sourceTag)
				      .setSharePolicy(sharePolicy)
				      .setShareId(shareId)
				      .build();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Delegates to copy() instead of Object.clone(), so no Cloneable check happens, and this
		// body never throws the checked exception in the signature.
		return copy();
	}

	//<editor-fold desc="Getters">
  public String getLinkTitle() {
    return linkTitle;
  }

  public String getPageUrl() {
    return pageUrl;
  }


	public String getContent() {
		return content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public PanelStyle getPanelStyle() {
		return panelStyle;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public ContentPanel getContentPanel() {
		return contentPanel;
	}

	public ExtraParams getExtraParams() {
		return extraParams;
	}

  public Bitmap getThumbnail() {
    return thumbnail;
  }

	/**
	 * Returns the stored JSONObject itself, which copies also share, so changing it affects every
	 * instance that holds it.
	 */
	public JSONObject getExtraJson() {
		return extraJson;
	}

	public String getShareImage() {
		return shareImage;
	}

	public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public ShareContentType getContentType() {
    	return contentType;
	}

	public ShareContentType getPreviewType() {
    	return previewType;
	}

  	public ChannelPanel getChannelPanel() {
  		return channelPanel;
  	}

  	public DialogPanel getDialogPanel(){
  		return dialogPanel;
	}

  	public EventListener2 getEventListener() {
  		return eventListener;
  	}

  	public ActionPanel getActionPanel() {
  		return actionPanel;
  	}

  	public ShareHandler getShareHandler() {
  		return shareHandler;
  	}

  	public ShareActionHandler getShareStrategy() {
  		return shareStrategy;
  	}

    public ShareMode getShareType() {
        return shareType;
    }

	/**
	 * Returns the stored list rather than a copy; it is null when never set.
	 */
	public List<ShareMode> getShareTypes() {
		return shareTypes;
	}

	/**
	 * Reads shareCallback, the field written by setShareCallback here and in the Builder.
	 */
	public ChannelType getChannelType() {
		return shareCallback;
	}

	public String getShareId() {
		return shareId;
	}

	/**
	 * Non-null after a build that ran its own body, because build() substitutes
	 * DefaultShareIdGenerator for a missing policy.
	 */
	public ShareIdGenerator getSharePolicy() {
		return sharePolicy;
	}

	public String getTokenUrl() {
		return tokenUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getChannelTitle() {
		return channelTitle;
	}

	public String getChannelDesc() {
		return channelDesc;
	}

	//</editor-fold>

	//<editor-fold desc="Setters">
  public void setLinkTitle(String linkTitle) {
    // These setters edit an already built instance in place and, unlike the Builder methods, skip
    // the proxy check.
    this.linkTitle = linkTitle;
  }

  public void setPageUrl(String pageUrl) {
    this.pageUrl = pageUrl;
  }

  /**
   * Accepts null, which replaces the NORMAL default.
   */
  public void setShareType(ShareMode shareType) {
        this.shareType = shareType;
    }

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Stores the given style object itself; a later copy() duplicates its layout, theme and
	 * background.
	 */
	public void setPanelStyle(PanelStyle panelStyle) {
		this.panelStyle = panelStyle;
	}

	public void setShareImage(String shareImage) {
		this.shareImage = shareImage;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setChannelTitle(String channelTitle) {
		this.channelTitle = channelTitle;
	}

	public void setChannelDesc(String channelDesc) {
		this.channelDesc = channelDesc;
	}

	public void setSourceTag(String sourceTag) {
		this.sourceTag = sourceTag;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	/**
	 * Takes a ChannelType and writes the same field that getChannelType returns.
	 */
	public void setShareCallback(ChannelType type) {
		this.shareCallback = type;
	}

	public void setSecondaryStyle(PanelStyle secondaryStyle) {
		this.secondaryStyle = secondaryStyle;
	}
  //</editor-fold>

  public static class Builder {
    /**
     * The Builder's own redirect hook, separate from ShareContent's, passed to every proxy check
     * in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The single instance every setter writes into and build() returns, so using a Builder again
     * after build() changes the object already handed out.
     */
    private ShareContent product = new ShareContent();

    /**
     * Private, so only ShareContent reaches it, since an enclosing class may call its nested
     * class's private members. copy() uses it, and outside code sets shareUrl through
     * ShareContent.setShareUrl after building.
     */
    private Builder setShareUrl(String shareUrl) {
      // Each Builder method starts with this check: a supported proxy result is returned as the
      // builder, and the assignment below is skipped.
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{shareUrl}, this, changeQuickRedirect, false, 40531);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.shareUrl = shareUrl;
      return this;
    }

    private Builder setChannelTitle(String channelTitle) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{channelTitle}, this, changeQuickRedirect, false, 40536);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.channelTitle = channelTitle;
      return this;
    }

    private Builder setChannelDesc(String channelDesc) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{channelDesc}, this, changeQuickRedirect, false, 40544);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.channelDesc = channelDesc;
      return this;
    }

    private Builder setSourceTag(String sourceTag) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sourceTag}, this, changeQuickRedirect, false, 40538);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.sourceTag = sourceTag;
      return this;
    }

    public Builder setContentPanel(ContentPanel contentPanel) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{contentPanel}, this, changeQuickRedirect, false, 40548);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.contentPanel = contentPanel;
      return this;
    }

    /**
     * Stores the ExtraParams as given; only copy() makes a new holder.
     */
    public Builder setExtraParams(ExtraParams extraParams) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{extraParams}, this, changeQuickRedirect, false, 40529);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.extraParams = extraParams;
      return this;
    }

    public Builder setPanelStyle(PanelStyle panelStyle) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{panelStyle}, this, changeQuickRedirect, false, 40525);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.panelStyle = panelStyle;
      return this;
    }

    /**
     * Keeps the caller's list by reference, with no copy and no null check.
     */
    public Builder setShareTypes(List<ShareMode> shareTypes) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{shareTypes}, this, changeQuickRedirect, false, 40555);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.shareTypes = shareTypes;
      return this;
    }

    public Builder setShareType(ShareMode shareType) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{shareType}, this, changeQuickRedirect, false, 40550);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.shareType = shareType;
      return this;
    }

    public Builder setLinkTitle(String linkTitle) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{linkTitle}, this, changeQuickRedirect, false, 40521);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.linkTitle = linkTitle;
      return this;
    }

    public Builder setActionListener(ActionListener actionListener) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{actionListener}, this, changeQuickRedirect, false, 40523);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.actionListener = actionListener;
      return this;
    }

  	public Builder setChannelPanel(ChannelPanel channelPanel) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{channelPanel}, this, changeQuickRedirect, false, 40549);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.channelPanel = channelPanel;
      return this;
    }

  	public Builder setDialogPanel(DialogPanel dialogPanel){
  		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialogPanel}, this, changeQuickRedirect, false, 40517);
		if (proxyResult.isSupported) {
			return (Builder) proxyResult.result;
		}
  		product.dialogPanel = dialogPanel;
  		return this;
	}

    public Builder setContentType(ShareContentType contentType){
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{contentType}, this, changeQuickRedirect, false, 40532);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      // Null is ignored: setContentType(null) leaves ALL in place, while setContentType(VIDEO)
      // stores VIDEO. copy() relies on this to pass the field straight through.
      if (contentType != null) {
		  product.contentType = contentType;
	  }
  	  return this;
    }

	public Builder setPreviewType(ShareContentType previewType){
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{previewType}, this, changeQuickRedirect, false, 40539);
		if (proxyResult.isSupported) {
			return (Builder) proxyResult.result;
		}
		// Likewise, null leaves the TEXT default untouched.
		if (previewType != null) {
			product.previewType = previewType;
		}
		return this;
	}

	public Builder setEventListener(EventListener2 eventListener){
  		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{eventListener}, this, changeQuickRedirect, false, 40542);
		if (proxyResult.isSupported) {
			return (Builder) proxyResult.result;
		}
  		product.eventListener = eventListener;
  		return this;
	}

	/**
	 * Despite its name, this stores a ChannelType into shareCallback, the value read by
	 * getChannelType.
	 */
	public Builder setShareCallback(ChannelType channelType) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{channelType}, this, changeQuickRedirect, false, 40537);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.shareCallback = channelType;
	  return this;
	}

	/**
	 * Private, so extraCallback is set only from inside ShareContent, as copy() does.
	 */
	private Builder setExtraCallback(ChannelType channelType){
  		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{channelType}, this, changeQuickRedirect, false, 40541);
		if (proxyResult.isSupported) {
			return (Builder) proxyResult.result;
		}
  		product.extraCallback = channelType;
  		return this;
	}

	public Builder setActionPanel(ActionPanel actionPanel){
  		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{actionPanel}, this, changeQuickRedirect, false, 40530);
		if (proxyResult.isSupported) {
			return (Builder) proxyResult.result;
		}
  		product.actionPanel = actionPanel;
  		return this;
	}

	public Builder setShareHandler(ShareHandler handler){
  		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{handler}, this, changeQuickRedirect, false, 40556);
		if (proxyResult.isSupported) {
			return (Builder) proxyResult.result;
		}
  		product.shareHandler = handler;
  		return this;
	}

	public Builder setShareStrategy(ShareActionHandler strategy) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{strategy}, this, changeQuickRedirect, false, 40553);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.shareStrategy = strategy;
	  return this;
	}

	/**
	 * Passing null here leaves the policy unset until build(), which then supplies a
	 * DefaultShareIdGenerator.
	 */
	public Builder setSharePolicy(ShareIdGenerator sharePolicy){
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sharePolicy}, this, changeQuickRedirect, false, 40543);
		if (proxyResult.isSupported) {
			return (Builder) proxyResult.result;
		}
		product.sharePolicy = sharePolicy;
		return this;
	}

	public Builder setTitle(String title) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 40520);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.title = title;
	  return this;
	}
	
	public Builder setDescription(String description) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{description}, this, changeQuickRedirect, false, 40547);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.description = description;
	  return this;
	}
	
	public Builder setImageUrl(String imageUrl) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{imageUrl}, this, changeQuickRedirect, false, 40559);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.imageUrl = imageUrl;
	  return this;
	}

	public Builder setCoverUrl(String coverUrl) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{coverUrl}, this, changeQuickRedirect, false, 40519);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.coverUrl = coverUrl;
	  return this;
	}
	
	public Builder setWebUrl(String webUrl) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{webUrl}, this, changeQuickRedirect, false, 40557);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.webUrl = webUrl;
	  return this;
	}

	public Builder setJumpUrl(String jumpUrl) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jumpUrl}, this, changeQuickRedirect, false, 40540);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.jumpUrl = jumpUrl;
	  return this;
	}

	public Builder setShareImage(String shareImage) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{shareImage}, this, changeQuickRedirect, false, 40535);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.shareImage = shareImage;
	  return this;
	}

	public Builder setPageUrl(String pageUrl) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{pageUrl}, this, changeQuickRedirect, false, 40554);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.pageUrl = pageUrl;
	  return this;
	}

	/**
	 * Stores the JSONObject by reference, so later edits by the caller show in the built content.
	 */
	public Builder setExtraJson(JSONObject extra) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{extra}, this, changeQuickRedirect, false, 40528);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.extraJson = extra;
	  return this;
	}
	
	public Builder setSubtitle(String subtitle) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{subtitle}, this, changeQuickRedirect, false, 40518);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.subtitle = subtitle;
	  return this;
	}
	
	public Builder setContent(String content) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 40551);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.content = content;
	  return this;
	}
	
	/**
	 * The Bitmap is kept by reference, and copies made with copy() share it.
	 */
	public Builder setThumbnail(Bitmap thumbnail) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{thumbnail}, this, changeQuickRedirect, false, 40546);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.thumbnail = thumbnail;
	  return this;
	}

	public Builder setTokenUrl(String tokenUrl) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tokenUrl}, this, changeQuickRedirect, false, 40545);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.tokenUrl = tokenUrl;
	  return this;
	}

	/**
	 * The ID is stored as given; nothing here generates one from the sharePolicy.
	 */
	public Builder setShareId(String shareId) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{shareId}, this, changeQuickRedirect, false, 40533);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.shareId = shareId;
	  return this;
	}
	public Builder setSecondaryStyle(PanelStyle secondaryStyle) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{secondaryStyle}, this, changeQuickRedirect, false, 40526);
      if (proxyResult.isSupported) {
        return (Builder) proxyResult.result;
      }
      product.secondaryStyle = secondaryStyle;
	  return this;
	}

	/**
	 * May be called without any setters, which gives an instance holding only the defaults and a
	 * DefaultShareIdGenerator.
	 */
	public ShareContent build() {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40524);
      if (proxyResult.isSupported) {
        return (ShareContent) proxyResult.result;
      }
      // Only a null policy is replaced, so a policy set through setSharePolicy is kept.
      if (product.sharePolicy == null) {
		  product.sharePolicy = new ShareIdGenerator.DefaultShareIdGenerator();
	  }
	  // Returns the builder's product itself rather than a fresh object, so a second build()
	  // returns the same instance.
	  return product;
	}
  }
}
