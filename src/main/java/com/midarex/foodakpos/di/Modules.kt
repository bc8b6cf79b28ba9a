/*
 * Declares Koin modules that wire the app's object graph: an HTTP client feeds a Retrofit
 * instance, which creates the service interface, while Room supplies a local database and one
 * repository sits on top for the view models. Koin resolves each get() lazily by type when first
 * requested, so declaration order inside a module does not matter.
 */
package com.midarex.foodakpos.di

import androidx.room.Room
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.midarex.foodakpos.repository.Repository
import com.midarex.foodakpos.repository.RepositoryImpl
import com.midarex.foodakpos.repository.local.AppDatabase
import com.midarex.foodakpos.repository.network.FoodakService
import com.midarex.foodakpos.repository.network.NetworkLayerFactory
import com.midarex.foodakpos.utils.ResourceProvider
import com.midarex.foodakpos.viewmodels.BrandViewModel
import com.midarex.foodakpos.viewmodels.LoginViewModel
import com.midarex.foodakpos.viewmodels.MenuViewModel
import com.midarex.foodakpos.viewmodels.OrderDetailsViewModel
import com.midarex.foodakpos.viewmodels.OrdersReportViewModel
import com.midarex.foodakpos.viewmodels.POSViewModel
import com.midarex.foodakpos.viewmodels.SplashViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val repositoryModule = module {
    single { NetworkLayerFactory.makeHttpClient(androidContext()) }
    single { get<Retrofit>().create(FoodakService::class.java) }
    // The get() here resolves the client built by the first single, so every call through this
    // Retrofit shares that one client.
    single { NetworkLayerFactory.makeRetrofit("https://cms-prod-api.example", get()) }
    single {
        // A schema version change without a matching migration drops and recreates the tables, so
        // locally stored data is lost on such upgrades.
        Room.databaseBuilder(
            androidContext(),
            AppDatabase::class.java,
            "foodak_pos"
        ).fallbackToDestructiveMigration().build()
    }
    single<Repository> { RepositoryImpl(get(), get()) }
}

val utilsModule = module {
    factory { ResourceProvider(get()) }
}

val firebaseModule = module {
    // As a factory, each injection re-applies these settings to the same shared Remote Config
    // instance; fetches within an hour reuse cached values.
    factory {
        val remoteConfig = Firebase.remoteConfig
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings {
            minimumFetchIntervalInSeconds = 3600
        })
        remoteConfig
    }
}

val widgets = module {
}

val viewModelsModule = module {
    viewModel { SplashViewModel(get()) }
    viewModel { LoginViewModel(get()) }
    viewModel { BrandViewModel(get()) }
    viewModel { POSViewModel(get()) }
    viewModel { MenuViewModel(get()) }
    viewModel { OrdersReportViewModel(get()) }
    viewModel { OrderDetailsViewModel(get()) }
}
