/*
 * Declares the app's whole dependency-injection component tree with Dagger and Hilt annotations,
 * from which Dagger builds the working injectors. SingletonC is the root. Its builder modules
 * expose ActivityRetainedC and ServiceC; ActivityRetainedC exposes ActivityC and ViewModelC;
 * ActivityC exposes FragmentC and ViewC; and FragmentC exposes ViewWithFragmentC. Each child is
 * created through its Builder, which a small module binds to the matching generic Hilt builder
 * type so Hilt's component managers can request it. Scope annotations tie each scoped object to
 * one component instance, and a child sees its ancestors' bindings but never a sibling's.
 */
package com.lc.lc_484;

import com.lc.lc_484.di.AppSingletonEntryPoint;
import com.lc.lc_484.di.DatabaseModule;
import com.lc.lc_484.di.NetworkModule;
import com.lc.lc_484.viewmodel.ActivityViewModel_HiltModules;
import com.lc.lc_484.viewmodel.AstrolabeChartViewModel_HiltModules;
import com.lc.lc_484.viewmodel.AstrolabeViewModel_HiltModules;
import com.lc.lc_484.viewmodel.AuthViewModel_HiltModules;
import com.lc.lc_484.viewmodel.CommentViewModel_HiltModules;
import com.lc.lc_484.viewmodel.CreatorViewModel_HiltModules;
import com.lc.lc_484.viewmodel.DownloadViewModel_HiltModules;
import com.lc.lc_484.viewmodel.DramaReserveViewModel_HiltModules;
import com.lc.lc_484.viewmodel.FileViewModel_HiltModules;
import com.lc.lc_484.viewmodel.HomeViewModel_HiltModules;
import com.lc.lc_484.viewmodel.MineViewModel_HiltModules;
import com.lc.lc_484.viewmodel.NoticeViewModel_HiltModules;
import com.lc.lc_484.viewmodel.NovelDetailViewModel_HiltModules;
import com.lc.lc_484.viewmodel.NovelViewModel_HiltModules;
import com.lc.lc_484.viewmodel.RankingViewModel_HiltModules;
import com.lc.lc_484.viewmodel.ReaderViewModel_HiltModules;
import com.lc.lc_484.viewmodel.SearchViewModel_HiltModules;
import com.lc.lc_484.viewmodel.TargetUserViewModel_HiltModules;
import com.lc.lc_484.viewmodel.TeenageViewModel_HiltModules;
import com.lc.lc_484.viewmodel.VideoPlayViewModel_HiltModules;
import com.lc.lc_484.viewmodel.VideoSearchViewModel_HiltModules;
import com.lc.lc_484.viewmodel.VideoViewModel_HiltModules;
import com.lc.lc_484.viewmodel.WalletViewModel_HiltModules;
import com.lc.lc_484.viewmodel.WelfareCenterViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Holder for the nested component and module types; it keeps no state of its own and cannot be
 * instantiated from outside.
 */
public final class MyApp_HiltComponents {
  /**
   * Private so the class serves only as a namespace for the nested declarations.
   */
  private MyApp_HiltComponents() {
  }

  /**
   * Listing ActivityRetainedC as a subcomponent makes its Builder injectable in whichever
   * component installs this module, which here is SingletonC.
   */
  @dagger.Module(
      subcomponents = MyApp_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Hilt's retained-component manager knows only the generic ActivityRetainedComponentBuilder
     * type, so this binding is what lets it receive the specific builder; without it that entry
     * point could not be satisfied.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in SingletonC, so each Android service gets its own ServiceC built from the
   * application-level graph.
   */
  @dagger.Module(
      subcomponents = MyApp_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so each ViewModelC is created beneath the retained component
   * and can use its bindings but not activity-scoped ones.
   */
  @dagger.Module(
      subcomponents = MyApp_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so each ActivityC is a child of the retained component:
   * activity-scoped objects are rebuilt for every activity instance, while retained-scoped ones
   * persist across configuration changes.
   */
  @dagger.Module(
      subcomponents = MyApp_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed in ActivityC, which gives views attached directly to an activity access to that
   * activity's bindings.
   */
  @dagger.Module(
      subcomponents = MyApp_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed in ActivityC, so each fragment's component sees the bindings of its host activity.
   */
  @dagger.Module(
      subcomponents = MyApp_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed in FragmentC, so views created under a fragment see fragment bindings as well as
   * activity and singleton ones.
   */
  @dagger.Module(
      subcomponents = MyApp_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Hilt's view component manager creates this component through the builder, which extends the
     * generic type bound in ViewWithFragmentCBuilderModule.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * The FragmentEntryPoint lets Hilt's default ViewModel factory logic reach this component, and
   * the builder entry point lets view managers request a ViewWithFragmentC from inside a fragment.
   */
  @Subcomponent(
      modules = MyApp_HiltComponents.ViewWithFragmentCBuilderModule.class
  )
  @FragmentScoped
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          ActivityViewModel_HiltModules.BindsModule.class,
          AstrolabeChartViewModel_HiltModules.BindsModule.class,
          AstrolabeViewModel_HiltModules.BindsModule.class,
          AuthViewModel_HiltModules.BindsModule.class,
          CommentViewModel_HiltModules.BindsModule.class,
          CreatorViewModel_HiltModules.BindsModule.class,
          DownloadViewModel_HiltModules.BindsModule.class,
          DramaReserveViewModel_HiltModules.BindsModule.class,
          FileViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          MineViewModel_HiltModules.BindsModule.class,
          NoticeViewModel_HiltModules.BindsModule.class,
          NovelDetailViewModel_HiltModules.BindsModule.class,
          NovelViewModel_HiltModules.BindsModule.class,
          RankingViewModel_HiltModules.BindsModule.class,
          ReaderViewModel_HiltModules.BindsModule.class,
          SearchViewModel_HiltModules.BindsModule.class,
          TargetUserViewModel_HiltModules.BindsModule.class,
          TeenageViewModel_HiltModules.BindsModule.class,
          VideoPlayViewModel_HiltModules.BindsModule.class,
          VideoSearchViewModel_HiltModules.BindsModule.class,
          VideoViewModel_HiltModules.BindsModule.class,
          WalletViewModel_HiltModules.BindsModule.class,
          WelfareCenterViewModel_HiltModules.BindsModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // Hilt's factory builds one of these for each ViewModel request, through the generic builder
    // bound in ViewModelCBuilderModule.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * ActivityC injects MainActivity, the only activity injector interface it implements. Its entry
   * points let fragment and view managers obtain their builders and let the default ViewModel
   * factory be created from activity context.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent, FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint, DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, GeneratedComponent {
    // Obtained from ActivityRetainedC through ActivityComponentBuilderEntryPoint whenever an
    // activity is injected.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Each KeyModule supplies one ViewModel's class key, which tells the factory which ViewModels it
   * may build through ViewModelC. The lifecycle and saved-state wrapper modules add Hilt's
   * retained-lifecycle and saved-state bindings. The list names the same ViewModels as the
   * BindsModule list in ViewModelC.
   */
  @Subcomponent(
      modules = {
          ActivityViewModel_HiltModules.KeyModule.class,
          AstrolabeChartViewModel_HiltModules.KeyModule.class,
          AstrolabeViewModel_HiltModules.KeyModule.class,
          AuthViewModel_HiltModules.KeyModule.class,
          CommentViewModel_HiltModules.KeyModule.class,
          CreatorViewModel_HiltModules.KeyModule.class,
          DownloadViewModel_HiltModules.KeyModule.class,
          DramaReserveViewModel_HiltModules.KeyModule.class,
          FileViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          MineViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          NoticeViewModel_HiltModules.KeyModule.class,
          NovelDetailViewModel_HiltModules.KeyModule.class,
          NovelViewModel_HiltModules.KeyModule.class,
          RankingViewModel_HiltModules.KeyModule.class,
          ReaderViewModel_HiltModules.KeyModule.class,
          SearchViewModel_HiltModules.KeyModule.class,
          TargetUserViewModel_HiltModules.KeyModule.class,
          TeenageViewModel_HiltModules.KeyModule.class,
          VideoPlayViewModel_HiltModules.KeyModule.class,
          VideoSearchViewModel_HiltModules.KeyModule.class,
          VideoViewModel_HiltModules.KeyModule.class,
          WalletViewModel_HiltModules.KeyModule.class,
          WelfareCenterViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    // Requested through SingletonC's builder entry point and kept across configuration changes by
    // Hilt's retained component manager, so @ActivityRetainedScoped objects survive activity
    // recreation.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          DatabaseModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          NetworkModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements MyApp_GeneratedInjector, AppSingletonEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      SingletonComponent, GeneratedComponent {
  }
}
